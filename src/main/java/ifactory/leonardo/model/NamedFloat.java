package ifactory.leonardo.model;

/**
 * Represents a named float value.
 */
public class NamedFloat extends NamedObject
{
    public NamedFloat()
    {
        this(null, null);
    }
    
    /**
     * Creates a NamedFloat.
     */
    public NamedFloat(String name, ObjectSpaceManager space)
    {
        super(name, space);
    }
    
    /**
     * The value is reassigned through setValue on the clone; a null value is left as copied.
     */
    public Object clone()
    {
        NamedFloat lClone = (NamedFloat)super.clone();
        Number lValue = (Number) fValue;
        if (lValue != null) lClone.setValue(lValue.floatValue());
        return lClone;
    }

    /**
     * NamedFloat never has a future value.
     */
    public Object getFutureValue()
    {
        return null;
    }

    /**
     * @see ifactory.leonardo.model.NamedObject#getFutureValue(java.lang.String)
     */
    public Object getFutureValue(String congruence)
    {
        return null;
    }
    
    /**
     * Sets the value, converting Integers and Strings to Float. Blank
     * strings and other types clear the value.
     * @param value  The float to set as a new value
     */
    public void setValue(Object value)
    {
        // A Float is kept, an Integer converts (3 becomes 3.0f), and a blank string clears. Other
        // strings are parsed and throw NumberFormatException if not numeric. Any other type clears
        // the value.
        Object lValue = null;
        if (value != null)
        {
            if (value instanceof Float)
            {
                lValue = value;
            }
            else if (value instanceof Integer)
            {
                lValue = Float.valueOf(((Integer)value).floatValue());
            }
            else if (value instanceof String)
            {
                String lStringValue = (String)value;
                if (lStringValue.trim().equals( "")) //$NON-NLS-1$
                {
                    lValue = null;
                }
                else
                {
                    lValue = Float.valueOf((String)value);
                }
            }
        }
        super.setValue(lValue);
    }
}
