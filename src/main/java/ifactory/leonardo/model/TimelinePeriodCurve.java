/*
 * Base for curves that compute a value from a base value within a timeline period; subclasses
 * define how the increment is read, set and updated, and clone is a shallow copy.
 */
package ifactory.leonardo.model;

public abstract class TimelinePeriodCurve implements Cloneable {

    /**
     * Transient, so default serialization skips it and it stays null after deserialization until
     * setPeriod supplies a period.
     */
    transient TimelinePeriod fPeriod;

    protected TimelinePeriodCurve(TimelinePeriod aPeriod) {
        fPeriod = aPeriod;
    }

    public abstract Float calculateValue(float aBaseValue);

    public boolean canSetIncrement() {
        return false;
    }

    /**
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public abstract Double getIncrement();

    public abstract void setIncrement(Object inc);

    public abstract void updateIncrement();

    public void setPeriod(TimelinePeriod aNewPeriod) {
        fPeriod = aNewPeriod;
    }

}
