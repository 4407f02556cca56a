package ifactory.leonardo.model;

/**
 * NamedCongruenceGetter are special types of objects. They are stored in de model in
 * the form of attributes to enable access to them by calculations. Even though
 * this object is easily accessible in model terms, it is not available the
 * binding mechanism.
 */
public class NamedCongruenceGetter extends NamedObject
{
    /**
     * Leaves name and manager unset; the second constructor sets both through NamedObject.
     */
    public NamedCongruenceGetter()
    {
    }

    /**
     * Creates a NamedCongruenceGetter.
     *
     * @param name the name of the object
     * @param manager the manager that maintains this object
     */
    public NamedCongruenceGetter(final String name, final ObjectSpaceManager manager)
    {
        super(name, manager);
    }
}
