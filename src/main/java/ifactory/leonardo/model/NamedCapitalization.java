package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFStringUtils;

import java.util.Calendar;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

/**
 * Description: Represents a number of possible capitalizations including present
 * and future value, description, and endpoint.
 */
public final class NamedCapitalization extends NamedStructure
{
    /**
     * Name of the person to whose calculation this capitalization belongs.
     */
    String fPersonName;
    /**
     * Reference to the person to whose calculation this capitalization belongs.
     */
    private transient NamedPerson fPerson;
    /**
     * Set by doPostCreate to indicate that we'll have to install our listener
     */
    private boolean doPostCreate;

    /**
     * Creates a named capitalization with nothing.
     */
    public NamedCapitalization()
    {
        // With a null space no fields are declared, so getField lookups for "method", "temp" or
        // "captempnew" return null until fields are added or installNewTemp runs.
        this(null, null, null);
    }

    /**
     * Creates a named capitalizationation. The field Values are declared as well
     * as a default for capmethod.
     *
     * @param name Name.
     * @param space Associated namespace.
     * @param person Associated person.
     */
    public NamedCapitalization(final String name, final ObjectSpaceManager space, final String person)
    {
        super(name, space);
        if (space != null)
        {
            // Method codes used throughout are 0 = Activity, 1 = Mortality and 2 = Mixed; other
            // values give "?", "error" or a max age of 0.
            NamedInteger lInteger = new NamedInteger( "method", space);

            // default to Activity, may be updated in setPerson
            lInteger.setValue(0);
            addField( lInteger);

            lInteger = new NamedInteger( "age", space);
            addField( lInteger);

            // declare calcendar here so setPerson is confident nothing is changed
            NamedDate cal = new NamedDate( "cal", space);
            addField( cal);

            // "temp" is kept true and serves only as a migration marker; "captempnew" holds the
            // real temporary flag, and getTemp moves a false "temp" into it.
            NamedBoolean lBoolean = new NamedBoolean( "temp", space);

            // default to yes so the system will calculate the age as necessary
            // when calculated later.
            lBoolean.setValue(Boolean.TRUE);
            addField( lBoolean);
            
            // captempnew indicates whether this is a temporary capitalization;
            // the old 'temp' field is kept true and only migrated into this one
            lBoolean = new NamedBoolean( "captempnew", space);
            lBoolean.setValue(Boolean.TRUE);
            addField(lBoolean);
        }
        // setPerson must run after the fields are declared, because it reads "captempnew", "age"
        // and "cal".
        if ( person != null)
        {
            setPerson( person);
        }
    }

    /**
     * Creates a mortal capitalizationation at infinity.
     * 
     * @return The mortal capitalization.
     */
    public static NamedCapitalization createMortalCap( String name, 
            ObjectSpaceManager space, String person)
    {
        NamedCapitalization lCap = new NamedCapitalization( name, space, 
                person);
        // Method 1 is Mortality, and captempnew false makes this a non-temporary capitalization
        // whose age follows the maximum age.
        lCap.getField( "method").setValue( 1);
        // set the new 'temp' attribute
        lCap.getField("captempnew").setValue( Boolean.FALSE);
        // Called again because the constructor's setPerson ran with method 0 and temp true; this
        // call recomputes the age for Mortality.
        if ( person != null)
        {
            lCap.setPerson( person);
        }
        return lCap;
    }

    /**
     * Returns a boolean
     * 
     * @param obj The object to cast
     * @return Boolean, false if not a boolean
     */
    private static boolean booleanValue(final Object obj)
    {
        // Anything that is not a Boolean, including null, counts as false.
        if (obj instanceof Boolean)
        {
            return Boolean.TRUE.equals( obj);
        }
        return false;
    }

    /**
     * Returns the end age of this capitalization.
     * 
     * @return Age.
     */
    public Integer getAge()
    {
        return (Integer) getField( "age").getValue();
    }

    /* (non-Javadoc)
     * @see com.calbetra.util.Nameable#getAttribute(java.lang.String)
     */

    @Override
    public Object getAttribute(final String key)
    {
        // A null key throws here before reaching super.
        if (key.equals( "methodstring"))
        {
            return getMethodString();
        }
        if (key.equals( "description"))
        {
            return getDescription();
        }
        if (key.equals( "endpoint"))
        {
            return getEndPoint();
        }
        return super.getAttribute( key);
    }

    /**
     * Temporary caps fill the "cap.complete.temp" template with the method and an age. For
     * "incomecap" the age comes from the "incomecap.cal" symbolic value and the person named
     * "harmed", not fPerson. Non-temporary caps fill "cap.complete.ntemp" with the method only.
     */
    public String getDescription()
    {
        String lResult;

        if ( getTemp())
        {
            lResult = LeonardoMessages.getString( "cap.complete.temp");
            if ( "incomecap".equals( this.getName()))
            {
                NamedDate lDate = 
                    (NamedDate)fManager.findObject( "incomecap.cal");
                
                // An Integer is an age, "AHV" is the AHV age, and a Calendar is the age on that
                // date. Any other symbolic value, including null, leaves the template without
                // parameters.
                if ( lDate.getSymbolicValue() instanceof Integer)
                {
                    // age
                    lResult = IFStringUtils.paramText( lResult, 
                            new String[] {getMethodString(), 
                                   String.valueOf( (Integer)lDate.getSymbolicValue())});
                }
                else if ( "AHV".equals( lDate.getSymbolicValue()))
                {
                    // AHV age
                    NamedPerson lPerson = (NamedPerson)fManager.findObject( "harmed");
                    lResult = IFStringUtils.paramText( lResult, 
                            new String[] {getMethodString(), 
                                   String.valueOf( lPerson.getAHVAge())});
                }
                else if ( lDate.getSymbolicValue() instanceof Calendar)
                {
                    // specific date
                    NamedPerson lPerson = (NamedPerson)fManager.findObject( "harmed");
                    try
                    {
                        lResult = IFStringUtils.paramText( lResult, 
                                new String[] {getMethodString(), 
                                       String.valueOf( lPerson.getAgeOn( 
                                               (Calendar)lDate.getSymbolicValue()))});
                    }
                    catch (DateNotSetError lErr)
                    {
                        // not possible
                    }
                }
            }
            else
            {
                // method, age
                lResult = IFStringUtils.paramText( lResult, 
                        new String[] {getMethodString(), String.valueOf( getAge())});
            }
        }
        else
        {
            lResult = LeonardoMessages.getString( "cap.complete.ntemp");
            // method
            lResult = IFStringUtils.paramText( lResult,
                    new String[] {getMethodString()});
        }

        return lResult;
    }

    /**
     * Answers with a string describing it's age limit, i.e. the upper bound.
     * @return a string describing it's age limit, i.e. the upper bound
     */
    public String getEndPoint()
    {
        // Temporary caps report their age, or null if none is set; non-temporary caps always
        // report "-".
        if ( getTemp())
        {
            return getAge() != null ? getAge().toString() : null;
        }
        return "-"; //$NON-NLS-1$
    }

    /**
     * Returns the end point of the capitalization.
     *
     * @return the end point.
     * @see ifactory.leonardo.model.NamedObject#getFutureValue()
     */
    public Object getFutureValue()
    {
        return getEndPoint();
    }

    /**
     * Returns the maximum age which can be reached according to the capmethod:
     * Activity or Mortality, or in the case of Mixed: the average of the
     * Activity age and the Mortality age. In the case of an undefined capmethod,
     * the value returned is 0.
     *
     * @return Maximum age.
     */
    public Integer getMaxAge()
    {
        // Mixed takes the integer average, e.g. active 65 and mortal 82 give 147 / 2 = 73. Without
        // a person, or for an unknown method, the result is 0.
        int lResult;
        if (fPerson != null)
        {
            switch (getMethod())
            {
                case 0:
                    return fPerson.getActiveAge();

                case 1:
                    return fPerson.getMortalAge();

                case 2:
                    lResult = (intValue( fPerson.getActiveAge()) +
                    		intValue( fPerson.getMortalAge())) / 2;
                    return lResult;

                default:
                    return 0;
            }
        }
        return 0;
    }

    /**
     * Answers with the linked capmethodfield value.
     * @return the linked capmethodfield value
     */
    public int getMethod()
    {
        // Unboxes the field value, so a null "method" value throws a NullPointerException.
        return ((Integer)getField( "method").getValue()).intValue();
    }

    /**
     * Assigns a new value to the capmethodfield, assumes a valid int value was
     * given, but currently does not validate it.
     * @param pMethodValue a new value for the capmethodfield
     */
    public void setMethod(final int pMethodValue)
    {
        // No range check, so codes outside 0..2 are stored as given.
        getField( "method").setValue( pMethodValue);
    }

    /**
     * Returns the method as a short string.
     * @return the method as a short string
     */
    public String getShortMethodString()
    {
        switch (getMethod())
        {
            case 0:
                return "A";//$NON-NLS-1$
            case 1:
                return "M";//$NON-NLS-1$
            case 2:
                return "A/M";//$NON-NLS-1$
            default:
                return "?";
        }
    }

    /**
     * Answers with a string describing the linked capmethod.
     * @return a string describing the linked capmethod.
     */
    public String getMethodString()
    {
        switch (getMethod())
        {
            case 0:
                return LeonardoMessages.getString( "cap.activity");
            case 1:
                return LeonardoMessages.getString( "cap.mortality");
            case 2:
                return LeonardoMessages.getString( "cap.mixed");
            default:
                return "error";
        }
    }

    /**
     * Returns the end point of the capitalization.
     *
     * @return the end point.
     * @see ifactory.leonardo.model.NamedObject#getPastValue()
     */
    public Object getPastValue()
    {
        return getEndPoint();
    }
    /**
     * Answers with the linked person.
     * @return the linked person.
     */
    public NamedPerson getPerson()
    {
        // fPerson is transient and fPersonName is not, so after deserialization the person is
        // resolved lazily on first access.
        if (null == fPerson && fPersonName != null)
        {
            setPerson( fPersonName);// we can do that here because we assume it's a temp cap
        }
        return fPerson;
    }

    /**
     * Assigns the linked person.
     * @param pPerson the linked person
     */
    public void setPerson(final String pPerson)
    {
        // TODO: don't we reconnect listenened references in objectSpaceChanged?
        fPersonName = pPerson;
        
        // manager/ person could be null if the capitalization is no longer
        // added to the model, which is no real problem
        if (fManager != null)
        {
            // Listening to birthdate and sex routes their changes to stateChanged. Without a
            // manager only the name is stored and fPerson stays unchanged.
            updateListenedReference( fPersonName + ".birthdate", fManager.findObject( fPersonName + ".birthdate")); //$NON-NLS-1$ //$NON-NLS-2$
            updateListenedReference( fPersonName + ".sex", fManager.findObject( fPersonName + ".sex")); //$NON-NLS-1$ //$NON-NLS-2$
            fPerson = (NamedPerson)updateReference( fPersonName);
            
            // here we used to calc age for every cap, but we need this only for
            // they temp caps, so...
            if ( !getTemp() || ( getAge() == null))
            {
                updateAge( getTemp(), true);
            }
            
            // important to wait until person is finished 
            // loading unless restore order changes
            NamedDate field = (NamedDate)getField( "cal");
            
            // need to check here because old files won't have date field
            if ( field == null)
            {
                // patch for invalid model attribute names because my scheme worked for
                // real attributes, not model attributes, so the structure dialog could
                // not find the cal-value.
                NamedDate nd = new NamedDate( "cal", fManager);
                // Files without a "cal" field get one seeded here, either from the person's AHV
                // calendar or from the current age.
                addField( nd);
                field = (NamedDate)getField( "cal");
                
                Integer capAge = getAge();
                if ( "incomecap".equals( getName()) && 
                    fPerson.getSex() == 1 && Integer.valueOf(64).equals( capAge) ||
                        fPerson.getSex() == 0 && Integer.valueOf(65).equals( capAge))
                {
                    // for bug fixing and upgrading compatibility
                    field.setValue( fPerson.getAHVCalendar());
                }
                else
                {
                    field.setPerson( pPerson);
                    field.setValue( getAge());
                }
            }
            
            // not sure if this is absolutely necessary, but it can't hurt,
            // NamedDate is magical and best to have all ducks in a row...
            field.setPerson( pPerson);
            // If "cal" equals the person's AHV date, it is stored as the symbolic "AHV" short name
            // instead of a fixed date.
            conditionallySetFieldValueToFinalEndAge( field);
        }
    }

    /**
     * ...returns the person's sex.
     * @return ...returns the person's sex.
     */
    public int getSex()
    {
        // Without a linked person the sex is reported as 0.
        if (fPerson == null)
        {
            return 0;
        }
        return fPerson.getSex();
    }

    /**
     * Answers with whether this is a temporary capitalization
     * @return whether this is a temporary capitalization
     */
    public boolean getTemp()
    {
        // migrates an old 'temp' value into 'captempnew' if needed;
        // note also installNewTemp for files without 'captempnew'
        try{
            // A false "temp" comes from an older file. It is moved into "captempnew" and "temp" is
            // set back to true, so the migration runs only once. A missing field throws
            // NullPointerException, which the catch below turns into installNewTemp.
            if ( !booleanValue( getField( "temp").getValue()))
            {
           setTemp(false);
           getField( "temp").setValue( Boolean.TRUE);
            }
            return ( ( Boolean)getField( "captempnew").getValue()).booleanValue();
        }
        catch ( NullPointerException npe){
            // file was loaded improperly, install capTempNew
            installNewTemp();
            return ( ( Boolean)getField( "captempnew").getValue()).booleanValue();
        }
    }

    /**
     * Sets whether this is a temporary capitalization.
     * @param pTemp whether this is a temporary capitalization
     */
    public void setTemp(final boolean pTemp)
    {
        getField( "captempnew").setValue( pTemp);
    }

    /**
     * For interface compatibility, returns the end point of this
     * capitalization.
     *
     * @return the end point.
     * @see ifactory.leonardo.model.NamedObject#getValue()
     */
    public Object getValue()
    {
        return getEndPoint();
    }
    /**
     * Installs the new 'temp' variable in old files if necessary.
     * this is not be the best way to go about this, but the load process would
     * need reveamping to do the installation.
     */
    public void installNewTemp()
    {
        // Runs only when "captempnew" is absent. It copies the old "temp" value into it and then
        // sets "temp" to true, matching the migration in getTemp.
        if ( null == getField( "captempnew"))
        {
        NamedBoolean lBoolean = new NamedBoolean( "captempnew", getManager());
        addField( lBoolean);
        setTemp( ((Boolean)getField( "temp").getValue()).booleanValue());
        getField( "temp").setValue( Boolean.TRUE);
        }
    }

    /**
     * See NamedObject#objectSpaceChanged
     */
    public void objectSpaceChanged()
    {
        // super runs first so the space is current before setPerson re-resolves the person and
        // listened references; the temp migration comes after that.
        super.objectSpaceChanged();
        setPerson( fPersonName);
        // hack to force changed on migrated cap
        {
            if ( null == getField( "captempnew"))
            {
                installNewTemp();
            }
            else if ( !booleanValue( getField( "temp").getValue()))
            {
                // file has been saved so that 'temp' is no longer true
                getField( "temp").setValue( Boolean.TRUE);
                setTemp( false);
            }
        }
    }

    /**
     * Sets the field value called "age" to newAge, but only if it's new.  Does
     * not fire a changed event if given newAge is the same as the old value,
     * unless pRefire is set.
     * @param pAge a new value for the field called "age", or null
     * @param pRefire whether to refire the change even if the age is unchanged
     */
    public void setAge(final Integer pAge, final boolean pRefire)
    {
        // A null argument changes the field only if an age was set; otherwise it refires only on
        // request. Equal non-null values also refire only when pRefire is set.
        Integer lAge = getAge();
        if ( pAge == null)
        {
            if ( lAge != null)
            {
                // new value is null, object changed regardless of previous
                getField( "age").setValue( pAge);
            }
            else if (pRefire)
            {
                // silly but this is necessary for when a capitalization recalcs
                // based on a change in the person's birthdate and the assigned
                // age goes from enddateage back to null; the referencing object,
                // who's maxage was determined by the old enddateage, needs to
                // know about the change immediately
                getField( "age").refireChanged();
            }
        }
        else 
        if ( !pAge.equals( lAge))
        {
            // new value is not null and has changed
            getField( "age").setValue( pAge);
        }
        else if (pRefire)
        {
            getField( "age").refireChanged();
        }
    }

    private void conditionallySetFieldValueToFinalEndAge( NamedDate pField)
    {
        // Compares the field's value with the person's AHV date; a null AHV date never matches.
        if ( fPerson.getAHVCalendar() != null && 
                fPerson.getAHVCalendar().equals( pField.getValue()))
        {
            pField.setValue( "AHV");
        }
    }

    /**
     * Refires changed on the field called "age" if event source is the linked
     * person also delegates.
     */
    public void stateChanged( final ChangeEvent pMsg)
    {
        try
        {
            // The counter is decremented in the finally block, so it stays balanced even when a
            // handler throws.
            ++fFireProtection;

            if ( fPerson != null)
            {
                // Assumes every event source is a NamedObject; any other source throws
                // ClassCastException.
                NamedObject lSource = (NamedObject)pMsg.getSource();
                
                // patch for 'rechnungsgrundlage' on migrated capitalizations
                if ( "rechnungsgrundlage".equals( lSource.getName()))
                {
                    // rechnungsgrundlage changes the mortal age, so it is refreshed before the age
                    // checks below read it.
                    fPerson.updateMortalAge();
                }
                
                if ( ( lSource.getParent() == fPerson) || 
                        ( "rechnungsgrundlage".equals( lSource.getName())))
                {
                    // A temporary cap with a set age is recomputed only when the sex changes or
                    // the age exceeds the maximum. A birthdate change just refires the age.
                    if ( getTemp() && ( getAge() != null))
                    {
                        if ( lSource.getRelativeName().equals( "birthdate"))
                        {
                            // we need to know that the birthdate changed even if the 
                            // new date is absolutely the same in order to let the date
                            // (age) fields update ...
                            getField( "age").refireChanged();
                        }
                        else if ( lSource.getRelativeName().equals( "sex"))
                        {
                            // Passes getTemp(), which is true in this branch, so the age follows
                            // the temporary rules in updateAge.
                            updateAge( getTemp(), false);
                        }
                        else if ( ( getAge() != null) && ( getMaxAge() != null) &&
                                ( getAge().intValue() > getMaxAge().intValue()))
                        {
                            // age is beyond the maximum age, reset it
                            updateAge( false, false);
                        }
                    }
                    else
                    {
                        // have to do this because the rg might have changed,
                        // leading to a new maxage, or age might have changed (since
                        // age is a date expression)
                        updateAge( getTemp(), lSource.getRelativeName().equals( "birthdate"));
                    }
                }
                else if ( lSource.getParent() == this)
                {
                    // Changes to this cap's own fields: toggling temporary recomputes the age, and
                    // a method change resets it only for non-temporary or out-of-range caps.
                    if ( lSource.getRelativeName().equals( "captempnew"))
                    {
                        updateAge( getTemp(), false);
                    }
                    else if (( lSource.getRelativeName().equals( "method")) &&
                            ( !getTemp() || (( getAge() != null) && ( getMaxAge() != null) &&
                                    ( getAge().intValue() > getMaxAge().intValue()))))
                    {
                        // on method change, age gets reset only if not temporary
                        // or truly out of bounds
                        updateAge( false, false);
                    }
                }
            }
            // Every event is passed to super, whether or not it was handled above.
            super.stateChanged( pMsg);
        }
        finally
        {
            --fFireProtection;
        }
    }

    /**
     * Recalculates the age according to the method and the linked person.
     * @param pTemp whether this is a temporary capitalization
     * @param pRefire whether to refire the change even if the age is unchanged
     */
    public void updateAge( final boolean pTemp, final boolean pRefire)
    {
        if ( fPerson != null)
        {
            if ( pTemp)
            {
                // For temporary caps only Mortality uses the mortal age; Activity and Mixed both
                // use the active age. The income cap with Activity ends at the AHV age instead.
                Integer age = ( 1 == getMethod()) ? 
                    fPerson.getMortalAge() : fPerson.getActiveAge();

                // the income capitalization with activity method ends at AHV age
                setAge( ( "incomecap".equals( getName()) && ( 0 == getMethod())) ? 
                        fPerson.getAHVAge() : age, pRefire);
            }
            else
            {
                // Non-temporary caps use the same mapping as getMaxAge, including the integer
                // average for Mixed. An unknown method leaves the age untouched.
                switch (getMethod())
                {
                    case 0:
                        setAge( fPerson.getActiveAge(), pRefire);
                        break;
                    case 1:
                        setAge( fPerson.getMortalAge(), pRefire);
                        break;
                    case 2:
                        setAge( (intValue( fPerson.getActiveAge()) +
                        		intValue( fPerson.getMortalAge())) / 2, pRefire);
                        break;
                    default:
                        // do nothing
                        break;
                }
            }
        }
    }

    /* (non-Javadoc)
     * @see ifactory.leonardo.model.NamedObject#setManager(ifactory.leonardo.model.ObjectSpaceManager)
     */

    @Override
    public void setManager( final ObjectSpaceManager manager)
    {
        super.setManager( manager);
        // The flag is cleared before scheduling, so only the first setManager after doPostCreate
        // registers the listener.
        if (doPostCreate)
        {
            doPostCreate = false;
            
            // Registration is deferred to the Swing event thread. fManager is checked again there
            // because it may have changed, and a missing "rechnungsgrundlage" is ignored.
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        if (fManager != null)
                        {
                            NamedInteger rg = (NamedInteger)fManager.findObject( "rechnungsgrundlage"); //$NON-NLS-1$
                            rg.addChangeListener( NamedCapitalization.this);
                        }
                    }
                    catch (ObjectNotDeclaredError oe)
                    {
                    }
                }
            });
        }
    }

    /**
     * Override since we need to register as listener to the
     * rechnungsgrundlage once the manager is set.
     * 
     * @see ifactory.leonardo.model.NamedObject#doPostCreate()
     */

    @Override
    public void doPostCreate()
    {
        // Sets the flag that the next setManager consumes to register the rechnungsgrundlage
        // listener.
        super.doPostCreate();
        // assume we're created by the loader
        doPostCreate = true;
    }

    public String getPersonName()
    {
        return fPersonName;
    }
}
