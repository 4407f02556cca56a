/*
 * A NamedObject subclass with no members of its own; its no-argument constructor passes null for
 * both name and manager.
 */
package ifactory.leonardo.model;

/**
 * Represents a String value, e.g. a name, a note or a version.
 */
public final class NamedString extends NamedObject
{

	/**
	 * Needed to read the object back from a case file.
	 */
	public NamedString()
	{
		this( null, null );
	}

	public NamedString( String name, ObjectSpaceManager manager )
	{
		super( name, manager );
	}
}
