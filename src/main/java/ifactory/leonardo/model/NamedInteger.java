package ifactory.leonardo.model;

/**
 * A NamedObject holding an integer value.
 */
final public class NamedInteger extends NamedObject {

    /**
     * Default no-arg constructor necessary for Bean-like conformance.
     */
    public NamedInteger() { this(null, null); }

    /**
     * Named Constructor.
     * @param name  Name of the NamedInteger.
     * @param manager The {@link ifactory.leonardo.model.ObjectSpaceManager} manager that
     *              manages the object
     */
    public NamedInteger(String name, ObjectSpaceManager manager) {
        super(name, manager);
    }

    /**
     * Named Constructor + init value.
     * @param name  Name of the NamedInteger.
     * @param manager The {@link ifactory.leonardo.model.ObjectSpaceManager} manager that
     *              manages the object
     * @param initValue The initial value for the NamedInteger.
     */
    public NamedInteger(String name, ObjectSpaceManager manager, int initValue) {
        this(name, manager);
        setValue(initValue);
    }

    /**
     * Returns a "deep" clone.
     * @return A new NamedInteger with correct state.
     */
    public Object clone() {
        NamedInteger loClone = (NamedInteger)super.clone();
        Number loValue = (Number)fValue;
        if (loValue != null)
            loClone.setValue(loValue.intValue());
        return loClone;
    }

    /**
     * Returns the integer value, or 0 if no value is set.
     */
    public int getIntValue() {
        // setValue only ever stores an Integer or null, so this cast holds for any value set
        // through it.
        if (fValue != null) {
            return ((Integer)fValue).intValue();
        }

        return 0;
    }

    /**
     * Stores an Integer or null. Numbers are rounded through float to the nearest int, so 2.5
     * becomes 3 and -2.5 becomes -2. A string must parse as a whole int. Null, any other type, or
     * a string such as "12.5" clears the value.
     */
    public void setValue(Object aoValue) {
        try {
            Object loValue = null;
            if (aoValue instanceof Number) {
                loValue = new Integer(Math.round(((Number)aoValue).floatValue()));
            }
            else if (aoValue instanceof String) {
                loValue = Integer.valueOf((String)aoValue);
            }
            super.setValue(loValue);
        }
        catch (NumberFormatException leExc) {
            super.setValue(null);
        }
    }

}
