package ifactory.leonardo.model;

/**
 * Describes what happens in a set of curves between two objects in the timeline.
 *
 * 
 */

public class LogarithmicCurve extends TimelinePeriodCurve {

    public LogarithmicCurve(TimelinePeriod period) {
        super(period);
    }

    @Override
    public Float calculateValue(float numberOfUnits) {

        float startValue = fPeriod.getStartValue();
        // Example: with start 0, end 100 and a year count of 10, 9 units give log 10 / log 10,
        // which equals the end value 100. 0 units returns the start.
        if (numberOfUnits == 0) {
            return fPeriod.getStartValue();
        }

        final float endValue = fPeriod.getEndValue();

        // logarithmic interpolation between start and end value over the period's years
        return (float) (startValue + (endValue - startValue) * Math.log(numberOfUnits + 1)
                / Math.log(fPeriod.getYearCount()));
    }

    @Override
    public Double getIncrement() {
        // This curve has no increment, so callers must handle null. setIncrement and
        // updateIncrement ignore input.
        return null;
    }

    @Override
    public void setIncrement(Object increment) {
        // nothing to do here
    }

    @Override
    public void updateIncrement() {
        // nothing to do here
    }
}
