package ifactory.leonardo.model;

import ag.leonardo.leonardo.zinsen.ZinsBisSynchronizer;

import java.util.Calendar;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Description:
 * Represents a date. Tracks values by means of SymbolicDate, which handles
 * all different types of symbolic dates in Leonardo (Date, NamedDate, Age).
 */
public final class NamedDate extends NamedObject implements ChangeListener
{
    /** symbolic date content */
    SymbolicDate fSymbolicDate;
    /** Reference to the person in whose calculation this date is used. Used for i.e. calendars */
    String fPerson;
    /** NamedDate set as source of this date */
    String fSourceName;
    /** transient, so we can instantiate them correctly*/
    private transient NamedObject fSource;
    /**
     * A dependent flag to disable the change of "zins-bis" when billingdate is changed.
     *
     */
    private boolean disableBisZinsChange;
    
    /**
     * fSymbolicDate stays null here and doPostCreate is not called; toString is the only method
     * that checks for a null fSymbolicDate.
     */
    public NamedDate()
    {
        super(null, null);
    }

    /**
     * creates a custom NamedDate
     * @param pName some name
     * @param pManager the manager that maintains this date
     */
    public NamedDate(final String pName, final ObjectSpaceManager pManager)
    {
        super(pName, pManager);
        fSymbolicDate = new SymbolicDate();
        fSymbolicDate.setManager(pManager);
        // Must follow creating fSymbolicDate, because doPostCreate registers this date as its
        // listener.
        doPostCreate();
    }

    public Object clone()
    {
        // Default clone is just shallow clone, so create clone
        // for symbolicDate and set it's changeListener.
        NamedDate lClone = (NamedDate) super.clone();
        // Each clone gets its own SymbolicDate and listens to it, so changes on the copy notify
        // the clone rather than the original.
        lClone.fSymbolicDate = (SymbolicDate) fSymbolicDate.clone();
        lClone.fSymbolicDate.addChangeListener(lClone);
        return lClone;
    }
    
    /* (non-Javadoc)
     * @see ifactory.leonardo.model.NamedObject#doPostCreate()
     */
    public void doPostCreate()
    {
        super.doPostCreate();
        fSymbolicDate.addChangeListener( this);
    }
    
    /**
     * ...returns the source which can be null
     * @return ...returns the source which can be null
     */
    public NamedObject getSource()
    {
        return fSymbolicDate.getSource();
    }

    /**
     * ...sets the date source which can be null, resets the symbolic value
     * @param pSource ...sets the date source which can be null, resets the
     * symbolic value
     */
    public void setSource( NamedObject pSource)
    {
        fSymbolicDate.setSource( pSource);
    }

    /**
     * calls other setSource with true
     * @param source the source or a dateshortname
     * @throws ObjectNotDeclaredError if the source is not declared
     */
    public void setSource( String source) throws ObjectNotDeclaredError 
    {
        setSource( source, true);
    }

    /**
     * ...returns the symbolic value which can be null
     * @return ...returns the symbolic value which can be null
     */
    public Object getSymbolicValue()
    {
        return fSymbolicDate.getSymbolicValue();
    }

    /**
     * ...sets the symbolic value only, resets the date source
     * @param pSymbolic an symbolic value
     */
    public void setSymbolicValue( Object pSymbolic)
    {
        setSymbolicValue( pSymbolic, true);
    }

    /**
     * This sets the symbolic value without synchronizing the interest
     * dates from "zins-bis".  This method is used by internal listeners
     * that respond to "billingdate" changes.
     */
    private void setValueWithoutMirroring(Object pSymbolic){
        setSymbolicValue(pSymbolic, false);
    }

    /**
     * ...sets the symbolic value only, resets the date source
     * @param pSymbolic an symbolic value
     */
    private void setSymbolicValue( Object pSymbolic, boolean mirrorToInterestDates)
    {
        // may fire multiple events

        // mark a changed billing date for case kind 1
        if (fManager.getCaseKind() == 1 
            && "billingdate".equals(this.fName) 
            && !sameObjects(pSymbolic, fSymbolicDate.getSymbolicValue())) {
            PersonalTimeline.setIsRtChange(true);
            // reset marker
            SwingUtilities.invokeLater(() -> PersonalTimeline.setIsRtChange(false));
        }

        // null clears name, source and value. A String is a short name resolved relative to
        // fPerson, a Calendar is a fixed date with no source, and an Integer is an age with the
        // "AGE" source. Other types change nothing.
        if (pSymbolic == null)
        {
            // clears name, source, value
            fSymbolicDate.setSymbolicValue( null, null);
        }
        else if ( pSymbolic instanceof String)
        {
            // actually a short name here (only)
            String lSourceName;
            lSourceName = fSymbolicDate.objectNameFromShortName( null, fPerson, (String)pSymbolic);
            NamedObject lSource = fManager.findObject( lSourceName);
            fSymbolicDate.setSymbolicValue( lSource, pSymbolic);
        }
        else if ( pSymbolic instanceof Calendar)
        {
            // specific date means source has to be empty
            fSymbolicDate.setSymbolicValue( (NamedObject)null, pSymbolic);
        }
        else if ( pSymbolic instanceof Integer)
        {
            String lSourceName;
            // resolve age too (only if ints, not if strings)
            lSourceName = fSymbolicDate.objectNameFromShortName( null, fPerson, "AGE");
            NamedObject lSource = fManager.findObject( lSourceName);
            fSymbolicDate.setSymbolicValue( lSource, pSymbolic);
        }

        // Only "zins-bis" mirrors to the interest dates. Billing-date listeners use
        // setValueWithoutMirroring so their update does not start another sync.
        if (mirrorToInterestDates && "zins-bis".equals(this.fName)) {
                ZinsBisSynchronizer.syncFromZinsBis(this.fManager);
        }
    }
    
    public Object getValue()
    {
        return fSymbolicDate.getValue();
    }

    /**
     * sets the symbolic value, same as "setSymbolicValue"
     * @param pValue the symbolic value
     */
    public void setValue( Object pValue)
    {
        setSymbolicValue( pValue);
    }

    /* (non-Javadoc)
     * @see ifactory.leonardo.model.NamedObject#objectSpaceChanged()
     */
    public void objectSpaceChanged()
    {
        super.objectSpaceChanged();
        fSymbolicDate.objectSpaceChanged( fManager);
        // Source references are transient and are resolved again from fSourceName whenever the
        // space changes.
        fSource = updateListenedReference( fSourceName, fSource);
    }

    /**
     * sets symbolic date value, i.e. value and symbol set together.
     * @param source the NamedObject acting as symbol (i.e. current date) if any
     * @param value the target value, i.e. the date it evaluates to
     */
    public void setEndDateValue( final NamedObject source, final Object value)
    {
        fSymbolicDate.setSymbolicValue( source, value);
    }

    /* (non-Javadoc)
     * @see ifactory.leonardo.model.NamedObject#setManager(ifactory.leonardo.model.ObjectSpaceManager)
     */
    public void setManager( ObjectSpaceManager pSpace)
    {
        super.setManager( pSpace);
        fSymbolicDate.setManager( pSpace);
    }
    
    /**
     * Sets the name of the person who uses this date.
     * @param personName the person name
     */
    public void setPerson( String personName)
    {
        fPerson = personName;
    }

    /**
     * <code>setSource</code> in fact sets the symbolic value to the given 
     * @param source a source for the symbolic value
     * @param update currently not used
     * @throws ObjectNotDeclaredError if not a declared name or short name for a rule
     */
    public void setSource( String source, boolean update) throws ObjectNotDeclaredError
    {
        // actually a short name here (only)
        String lSourceName;
        // An unresolvable short name returns without touching fSourceName or the symbolic date.
        lSourceName = fSymbolicDate.objectNameFromShortName( null, fPerson, source);
        if ( lSourceName == null)
        {
            return;
        }
        fSourceName = lSourceName;
        fSource = fManager.findObject( lSourceName);
        fSymbolicDate.setSource( fSource);
    }
    /**
     * Null-safe equality; two nulls count as the same.
     */
    private boolean sameObjects(Object a, Object b){
        if(a == null)
            return b == null;
        return a.equals(b);
    }
    public void stateChanged(final ChangeEvent ev)
    {
        /*
         * set "zins-bis" to today when the billing date follows "DE"
         */
        if ("billingdate".equals(this.fName)
                && "DE".equals(this.getSymbolicValue())
                && fManager.findInteger("casekind") == 1
                && !this.disableBisZinsChange) {
            // When billingdate follows "DE" in case kind 1, "zins-bis" becomes today without
            // mirroring, unless disableBisZinsChange is set. A missing "zins-bis" is ignored.
            try {
                NamedDate zinsBis = ((NamedDate) fManager.findObject("zins-bis"));
                zinsBis.setValueWithoutMirroring(Calendar.getInstance());
            }
            catch (ObjectNotDeclaredError obnd) {
            }
        }

        // Posted for every symbolic-date change, including the billingdate case above.
        postDeferredEvent( new ChangeEvent( this));
    }

    /** @return a String */
    public String toString()
    {
        return getClass().getName() + "\n" + (fSymbolicDate != null ? fSymbolicDate.toString() : "SymbolicDate == null");
    }

    /**
     * Updates the actual value according to the symbolic one.
     */
    public void updateValue()
    {
        fSymbolicDate.updateValue();
    }

    public void setDisableBisZinsChange(boolean disableBisZinsChange) {
        this.disableBisZinsChange = disableBisZinsChange;
    }

}
