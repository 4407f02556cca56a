/*
 * Keeps a single Boolean in the named-object value slot and reads a missing value as false.
 */
package ifactory.leonardo.model;

/**
 * Represents a Boolean value.
 * 
 * 
 */
public final class NamedBoolean extends NamedObject
{

	public NamedBoolean()
	{
		this( null, null );
	}

	public NamedBoolean( String name, ObjectSpaceManager manager )
	{
		super( name, manager );
	}

	public NamedBoolean( String name, ObjectSpaceManager manager, boolean initValue )
	{
		super( name, manager );
		setValue( initValue );
	}

	@Override
	public Object clone()
	{
		// The clone is given the original's Boolean through setValue when one is set.
		NamedBoolean lClone = ( NamedBoolean ) super.clone();
		Boolean lValue = ( Boolean ) fValue;

		if( lValue != null )
		{
			lClone.setValue( lValue );
		}
		return lClone;
	}

	/**
	 * A null value reads as false.
	 */
	public boolean getBoolValue()
	{
		if( fValue != null )
			return ( ( Boolean ) fValue ).booleanValue();
		return false;
	}
	
	
	@Override
	public void setValue( Object value )
	{
		if( value == null )
		{
			super.setValue( null );
		}
		else
		{
			super.setValue( value );
		}
	}
}
