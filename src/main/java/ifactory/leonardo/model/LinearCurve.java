/*
 * Linear curve over a timeline period: the value is the period's start value plus a fixed
 * increment per unit. The increment is either derived from the period's start value, end value and
 * year count by updateIncrement, or set directly with setIncrement.
 */
package ifactory.leonardo.model;

/**
 * Describes what happens in a set of curves between two objects in the timeline.
 *
 */

public class LinearCurve extends TimelinePeriodCurve {

    private double fIncrement;

    public LinearCurve(TimelinePeriod period) {
        super(period);
    }

    @Override
    public Float calculateValue(float numberOfUnits) {
        // For example, start 100, increment 5 and 3 units give 115.
        return (float) (fPeriod.getStartValue() + fIncrement * numberOfUnits);
    }

    @Override
    public Double getIncrement() {
        return fIncrement;
    }

    @Override
    public void setIncrement(Object value) {
        // A null or blank string gives 0, a numeric string is parsed, and a non-numeric string
        // throws NumberFormatException. Values of any other type leave the increment unchanged.
        if (value == null) {
            fIncrement = 0D;
        } else if (value instanceof String) {
            if (((String) value).trim().equals("")) {
                fIncrement = 0D;
            } else {
                fIncrement = Double.parseDouble((String) value);
            }
        } else if (value instanceof Number) {
            fIncrement = ((Number) value).doubleValue();
        }
    }

    @Override
    public void updateIncrement() {

        if (!fPeriod.isValid()) {
            fIncrement = 0D;
            return;
        }

        // Dividing by yearCount - 1 makes the last year reach the end value: start 100, end 130
        // and 4 years give 10 per year. One year or fewer gives 0, which also avoids dividing by
        // zero.
        if (fPeriod.getYearCount() > 1) {
            fIncrement = ((fPeriod.getEndValue()
                    - fPeriod.getStartValue()) / (fPeriod.getYearCount() - 1));
        } else {
            fIncrement = 0D;
        }
    }
}
