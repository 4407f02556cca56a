package ifactory.leonardo.gui;

import com.calbetra.util.IFStringUtils;

/**
 * Label showing a number rounded to fRoundFactor = 10^digits.
 */
public class FloatLabel extends SelectableLabel {
    protected float fRoundFactor = 1;

    public FloatLabel() {
        this(2);
    }

    public FloatLabel(int roundDigits) {
        super();
        // Built by repeated multiplication: 2 digits gives 100. Zero or negative digits leave 1,
        // i.e. whole numbers.
        for (int i = 0; i < roundDigits; i++) fRoundFactor *= 10;
    }

    public float roundValue(float value)
    // round the float value to the round factor.
    {
        // Example with factor 100: 3.14159 becomes 314 and then 3.14.
        return (float) (Math.round((double) value * fRoundFactor) / (double) fRoundFactor);
    }

    public void setFieldText(Object value)
    // Set this field's text from an object by formatting it as a Number
    // if it is.
    {
        if (value == null) setText(null);
        else if (value instanceof Number) setText(IFStringUtils.formatDouble(value));
        else setText(value.toString());
    }

    public void setRoundDigits(int digits)
    // set the number of float digits to which all values rounded.
    {
        fRoundFactor = 1;
        for (int i = 0; i < digits; i++) fRoundFactor *= 10;
    }

    public void setValue(Number value)
    // Set the value of this field
    {
        if (value == null) setFieldText(null);
        else setFieldText(roundValue(value.floatValue()));
    }

    public void setValue(Object value)
    // Set the value of this field
    {
        // Anything that is not a Number clears the label.
        if (value instanceof Number number) setValue(number);
        else setText(null);
    }
}
